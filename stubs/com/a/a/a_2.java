// Stand-in for a crash-reporting kit (shrunk name) handed to a.a.a.a.c; the real kit can't be had here. It does nothing.
package com.a.a;

public class a_2 {
}

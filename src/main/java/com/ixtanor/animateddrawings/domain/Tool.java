package com.ixtanor.animateddrawings.domain;

/**
 * The tool the drawing view applies on touch; selectSize is "small", "medium" or "big".
 */
public class Tool {
    public String selectSize = "medium";
}

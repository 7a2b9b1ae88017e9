package com.ixtanor.crosspromo;

/**
 * Implement this interface to check if something need to be refreshed implicitly when new value of
 * crosspromo set appear (after asynchronous downloading data from server).
 */
public interface CrossPromoRefreshable {
    void refreshData();
}

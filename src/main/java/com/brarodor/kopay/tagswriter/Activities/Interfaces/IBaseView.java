/*
 * Declares the show and hide calls for a view's loading state.
 */
package com.brarodor.kopay.tagswriter.Activities.Interfaces;

public interface IBaseView {
    void showLoading();

    void hideLoading();
}

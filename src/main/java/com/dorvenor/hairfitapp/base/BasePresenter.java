/*
 * Presenter base holding a model fixed at construction and a view that is attached and later
 * cleared. isAttachView turns false once detachView has set the view to null.
 */
package com.dorvenor.hairfitapp.base;

public abstract class BasePresenter< T, M> {
    T view;
    M model;

    public BasePresenter(M model) {
        this.model = model;
    }

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    protected M getModel() {
        return model;
    }

    protected T getView() {
        return view;
    }

    protected boolean isAttachView() {
        return view != null;
    }
}

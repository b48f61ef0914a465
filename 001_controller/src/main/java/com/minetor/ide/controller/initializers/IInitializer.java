package com.minetor.ide.controller.initializers;

/**
 * Input control initializer interface.
 */
public interface IInitializer
    {
    /**
     * Initializes the view.
     * @return initialization result
     */
    boolean initialize();
    }

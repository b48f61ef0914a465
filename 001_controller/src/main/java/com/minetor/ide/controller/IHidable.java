/*
 * Lets a caller show or hide an object through one boolean flag.
 */
package com.minetor.ide.controller;

public interface IHidable {
    public void visible(boolean visible);
}

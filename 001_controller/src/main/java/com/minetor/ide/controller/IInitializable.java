/*
 * Lets a caller give an object the initializer it should use.
 */
package com.minetor.ide.controller;

import com.minetor.ide.controller.initializers.IInitializer;

public interface IInitializable {
	public void initializer(IInitializer initializer);
}

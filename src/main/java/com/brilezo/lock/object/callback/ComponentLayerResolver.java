package com.brilezo.lock.object.callback;

/**
 * Gives a component's layer; -1 means no opinion (the bean's layer is used).
 */
public interface ComponentLayerResolver {
	int resolve(int objType, int baseLayer, int objId);
}

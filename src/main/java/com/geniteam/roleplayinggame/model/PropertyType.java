package com.geniteam.roleplayinggame.model;

/**
 * The three kinds of property: factories, undeveloped lots and developed lots.
 */
public enum PropertyType {
	FACTORIES, UNDEVELOPED, DEVELOPED
}

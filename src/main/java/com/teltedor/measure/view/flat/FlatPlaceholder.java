/*
 * Declares an empty class in the flat view package, with no members.
 */
package com.teltedor.measure.view.flat;

public class FlatPlaceholder {
}

/*
 * Request for brand locals; an empty class whose type alone carries meaning.
 */
package com.alradex.spotler.event.brand.options;

public class LoadBrandLocals {
}

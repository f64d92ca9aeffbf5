/*
 * Marker class with no fields, so only its type carries meaning.
 */
package com.alradex.spotler.event.message;

public class LoadAllBatchesFinished {
}

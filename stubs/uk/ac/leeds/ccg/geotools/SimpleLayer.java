/*
 * Stand-in for the geotools mapping library, which no package registry serves: the base of the
 * layers.
 */
package uk.ac.leeds.ccg.geotools;

public abstract class SimpleLayer implements Layer {
}

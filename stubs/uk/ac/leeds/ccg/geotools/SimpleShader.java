/*
 * Stand-in for the geotools mapping library, which no package registry serves: the base of the
 * shaders.
 */
package uk.ac.leeds.ccg.geotools;

public abstract class SimpleShader implements Shader {
}

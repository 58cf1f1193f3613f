/* Stand-in for the host's base class of resource helpers; it holds nothing. */
package com.mathworks.project.impl;

public class ResourceUtils {
}

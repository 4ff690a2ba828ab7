/*
 * A serializable container for the six coefficients of a 2D affine transform.
 */
package com.evernote.skitchkit.models;

import java.io.Serializable;

/**
 * An affine transform in the form [a b 0; c d 0; tx ty 1]; new transforms are the identity.
 */
public class SkitchAffineTransform implements Serializable {

    private float a = 1, b, c, d = 1, tx, ty;
}

/*
 * Serialisable pair of a DrawProperties and a UserPatternProperties. The constructor creates both,
 * so neither field starts null.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class BackgroundProperties implements Serializable {
    private static final long		serialVersionUID = 746237856278510L;
    public DrawProperties           drawProperty;
    public UserPatternProperties    userPatternProperty;

    public BackgroundProperties()
    {
        drawProperty = new DrawProperties();
        userPatternProperty = new UserPatternProperties();
    }
}

/*
 * Serialisable merge-field style: a style name, a field name and a joined flag, with no defaults
 * beyond null and false.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class DatabaseMergeFieldStyle  implements Serializable {
    private static final long serialVersionUID = 119147728586608178L;

    public String name;
    public String fieldName;
    public boolean joinedField;
}

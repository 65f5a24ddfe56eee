// Stand-in for the Android Autowire library (Cardinal Solutions), which no registry serves:
// only the parts this project uses. Marks a field set to the view with the given id.
package com.cardinalsolutions.android.arch.autowire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AndroidView {
    /** the resource id */
    int value();
}

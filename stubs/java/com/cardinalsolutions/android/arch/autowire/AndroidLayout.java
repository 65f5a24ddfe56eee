// Stand-in for Android Autowire (com.cardinalsolutions.android.arch.autowire), which no registry serves:
// the layout a fragment inflates, read by AndroidAutowire.getLayoutResourceByAnnotation.
package com.cardinalsolutions.android.arch.autowire;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AndroidLayout {
    int value();
}

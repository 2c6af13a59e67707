// uni-app host SDK stand-in: marks the module methods that page JavaScript may call.
package io.dcloud.feature.uniapp.annotation;

public @interface UniJSMethod {
    boolean uiThread() default true;
}

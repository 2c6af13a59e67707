// uni-app host SDK stand-in: hands a result back to the page's JavaScript function.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}

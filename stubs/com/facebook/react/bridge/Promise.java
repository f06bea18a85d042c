// Stand-in for React Native's Promise: what a module hands back to JS.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);
}

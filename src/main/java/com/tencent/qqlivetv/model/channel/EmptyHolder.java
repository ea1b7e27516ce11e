/*
 * Declares an empty type with only a no-argument constructor and no state.
 */
package com.tencent.qqlivetv.model.channel;

class EmptyHolder {
    EmptyHolder() {
    }
}

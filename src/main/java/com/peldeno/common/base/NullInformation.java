/*
 * Package-private interface with a single isNull check, implemented by BaseBean.
 */
package com.peldeno.common.base;

interface NullInformation {
    boolean isNull();
}

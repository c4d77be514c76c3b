/*
 * Source-retained IntDef that limits name-request type arguments to the user, group and department
 * codes 1 to 3.
 */
package com.peldeno.cc.common.glide.text;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ GlideCCNameRequest.TYPE_USER,
        GlideCCNameRequest.TYPE_GROUP,
        GlideCCNameRequest.TYPE_DEPT
})
public @interface CCNameIdType {
}

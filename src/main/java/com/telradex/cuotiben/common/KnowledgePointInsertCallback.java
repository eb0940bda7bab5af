/*
 * Reports, as one boolean, whether inserting knowledge points succeeded.
 */
package com.telradex.cuotiben.common;

public interface KnowledgePointInsertCallback {
    void onInsertSuccess(boolean success);
}

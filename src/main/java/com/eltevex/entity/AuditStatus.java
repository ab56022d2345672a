/*
 * Three review states; constant names are lowercase, so name() returns lowercase text.
 */
package com.eltevex.entity;

public enum AuditStatus {
    pending, approved, rejected
}

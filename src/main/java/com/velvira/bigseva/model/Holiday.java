package com.velvira.bigseva.model;

/**
 * Named by APIService only; no screen reads or fills its fields yet.
 */
public class Holiday {
}

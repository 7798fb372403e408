package com.mitevia.qcsuser.adapter;

/**
 * Only named as the type of EvaluateWorkerActivity's two unused fields; nothing creates one.
 */
public class EvaluateWorkerTabAdapter {
}

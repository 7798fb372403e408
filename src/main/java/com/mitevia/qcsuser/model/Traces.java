package com.mitevia.qcsuser.model;

/**
 * One express tracking record; isEmpty marks the placeholder row shown when there is none.
 */
public class Traces extends InvoiceDetailsModel.DTraces {
    public boolean isEmpty;
}

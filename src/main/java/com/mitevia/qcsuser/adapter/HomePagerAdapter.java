package com.mitevia.qcsuser.adapter;

/**
 * Only named as the type of HomeItem's unused adapter field; nothing creates one.
 */
public class HomePagerAdapter {
}

package com.ixvafen.tohome.seller.ui;

/** 编辑分类: renames the category of the extras "id" and "typeName" (see GoodTypeManagerAddActivity). */
public class GoodTypeManagerEditActivity extends GoodTypeManagerAddActivity {
}

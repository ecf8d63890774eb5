package com.altebex.shence.view.activity;

/**
 * A plain screen, titled in the manifest.
 */
public class BorrowMoneyActivity extends BaseActivity {
}

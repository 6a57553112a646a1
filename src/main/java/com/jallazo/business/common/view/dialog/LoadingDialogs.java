package com.jallazo.business.common.view.dialog;

/**
 * The loading-dialog factory under the name some callers use.
 */
public class LoadingDialogs extends LoadingDialogFactory {
}

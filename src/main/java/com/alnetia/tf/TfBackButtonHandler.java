package com.alnetia.tf;

public interface TfBackButtonHandler
{
	/**
	 * Returns true when the back press is consumed.
	 */
	boolean cbOnBackPressed();
}

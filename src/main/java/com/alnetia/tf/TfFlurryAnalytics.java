/*
 * Inherits every TfBaseComponent hook unchanged, so each one does nothing.
 */
package com.alnetia.tf;

public class TfFlurryAnalytics extends TfBaseComponent
{
}

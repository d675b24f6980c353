package com.norvalia.BeansLib;

/**
 * Named by Constants only; no screen of this app fills it.
 */
public class DTHOffer {
}

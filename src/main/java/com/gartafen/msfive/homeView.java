package com.gartafen.msfive;

/**
 * The home screen opened when the "homeViewType" preference is not "2": the same screen as homeView2.
 */
public class homeView extends homeView2 {
}

package com.jalsano.dreamcurtains.helpers;

public class DcStatics {

    /* konstante per tagjet e fragmentave qe pranohen per backstack */
    public final static String ScreenLevelOneTag = "Screen1";
    /**
     * Tags used by DCScreenManager. The Cart tag lets closeCart find the cart.
     */
    public final static String ScreenLevelTwoTag = "Screen2";
    public final static String ShoppingCartTag = "Cart";

    /* fig gjuhen e zgjedhur nga perdoruesi. Ne rastin tone kjo gjuhe eshte edhe default */
    public static application_languages selected_language = application_languages.albanian;

}

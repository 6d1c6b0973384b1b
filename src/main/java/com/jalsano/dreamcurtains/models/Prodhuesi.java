package com.jalsano.dreamcurtains.models;

/**
 * A vendor in the old demo data of data/Prodhuesit; the synced vendors are sync/models/VendorModel.
 */
public class Prodhuesi {
}

package com.ralsalor.common.type;

/**
 * The association of a beacon trigger with an application.
 */
public class BeaconTriggerAssociationDetailModel {
}

/*
 * STAND-IN, not OpenTripPlanner's code: its model is not served here. Only named as a type by
 * MetadataRequestCompleteListener, so it has no members.
 */
package org.opentripplanner.api.ws;

public class GraphMetadata {
}

package it.jalmenia.gaia.android.listeners;

import org.opentripplanner.api.ws.GraphMetadata;

/**
 * Implemented by callers awaiting a GraphMetadata result from a metadata request.
 */
public interface MetadataRequestCompleteListener
{
    /**
     * This event is fired when metadata request
     * is done or died.
     * 
     * @param meta The GraphMetadata obj
     */
    public void onMetadataRequestComplete(GraphMetadata meta);
}

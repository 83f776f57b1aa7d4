package com.weldarix.akashaapp.eventbus;

/**
 * Event class to send data from
 * Fragments to Service by EventBus.
 */
public class ToServiceEvent {


    private String serviceJsonString;

    /**
     * Keeps the JSON text exactly as passed, including null.
     */
    public ToServiceEvent(String jsonString){

        this.serviceJsonString = jsonString;

    }

    public String getJsonString(){

        return serviceJsonString;
    }


}

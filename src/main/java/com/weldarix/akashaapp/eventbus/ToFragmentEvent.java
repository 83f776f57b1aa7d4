package com.weldarix.akashaapp.eventbus;

/**
 * Event class to send a response to a Fragment
 * by EventBus.
 */
public class ToFragmentEvent {



    private String fragmentJsonString;

    /**
     * Keeps the JSON text exactly as passed, including null.
     */
    public ToFragmentEvent(String jsonString){

        this.fragmentJsonString = jsonString;

    }

    public String getJsonString(){

        return fragmentJsonString;
    }


}

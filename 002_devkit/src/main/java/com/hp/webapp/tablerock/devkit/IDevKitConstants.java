package com.hp.webapp.tablerock.devkit;

// The keys are used as literals by the code, so there is nothing to declare here.
public interface IDevKitConstants
{
}

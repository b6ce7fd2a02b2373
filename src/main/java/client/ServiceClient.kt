package client

/** Empty holder type of ServiceHolder; no members are read. */
class ServiceClient

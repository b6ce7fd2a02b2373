package config

/** Empty holder types of ModelHolder and ConfigProviderA/B; no members are read. */
class ConfigData
class ConfigDataA
class ConfigDataB

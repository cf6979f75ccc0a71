package com.ds.enovia.xpg.utils;

import com.ds.enovia.XPG.AdaptorInfra.Util.LoggerUtil;
import com.gssl.products.gateway.core.config.pdm.CfgConfigManager;
import com.gssl.products.gateway.core.config.pdm.xpgPDMCustConfigParser;
import com.gssl.products.gateway.core.util.rw.ParserException;

import org.slf4j.Logger;

/**
 * Holds one shared loader that triggers the parse and merge of pdm-cust-config.xml.
 */
public final class xpgConfigurationLoader{
    
  private static     Logger _logger 			=	LoggerUtil.getEBOMLogger();
  private static xpgConfigurationLoader _configurationLoader =	null;
   
  /*
   * Initializes the configuration loader.
   * 
   * throws xpgException 
   */

  private xpgConfigurationLoader() throws xpgException{}

  /*
   * Returns the configuration loader, creating it and loading the
   * configuration when none exists yet or ADL_ODT_TMP is set.
   * return xpgConfigurationLoader 
   * throws xpgException
   */
  public static synchronized xpgConfigurationLoader getConfigurationLoader() throws xpgException{
    try {
      _logger.debug("Entering getConfigurationLoader.");
      // When ADL_ODT_TMP is set, every call builds a new loader and reloads the configuration, so
      // cached data is never reused. When it is unset, the first successful load is kept for the
      // life of the JVM; a failed load is tried again on the next call.
      if ( null == _configurationLoader  || System.getenv("ADL_ODT_TMP")!= null ){
        _configurationLoader = new xpgConfigurationLoader();
        _configurationLoader.loadPdmCustConfig();
      }else {
        _logger.debug("Configuration data already loaded.");
      }             
    }
    catch(Exception e) {
      _configurationLoader = null;
      _logger.error("Error while getting xpgConfigurationLoader:", e);
      throw new xpgException("Failed to get the Configuration Loader:",e);
    }     
    _logger.debug("Exiting getConfigurationLoader");
    return _configurationLoader;
  }

  /*
   * Loads pdm-cust-config.xml into the application.
   * throws xpgException
   */
  private void loadPdmCustConfig() throws xpgException{
    xpgPDMCustConfigParser parser = new xpgPDMCustConfigParser();      
    try {
      _logger.debug("Loading pdm-cust-config.xml file...");
      // Cached config objects are flushed before the reparse, so the merge starts from an empty
      // state rather than stacking onto earlier data.
      if(System.getenv("ADL_ODT_TMP")!=null){
		  CfgConfigManager.flush();
		}
      parser.parse().mergeCfgObjects();         
    }
    catch ( ParserException e ) {
      _logger.error("ParserException while loading pdm-cust-config file:",e);
      // Only the message is carried over, so the cause and stack trace of the ParserException
      // reach the caller only through the log line above.
      throw new xpgException(e.getMessage());
    }
  }  
}

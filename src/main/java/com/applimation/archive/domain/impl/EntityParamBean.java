package com.applimation.archive.domain.impl;

import com.valmeto.fas.bean.RetrAttributeBean;

/**
 * EntityParamBean is a parameter an archive cycle ran with: an attribute of
 * the archive definition the cycle ran.
 */
public class EntityParamBean extends RetrAttributeBean
{
}

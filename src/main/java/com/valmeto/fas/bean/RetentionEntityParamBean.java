package com.valmeto.fas.bean;

import com.applimation.archive.domain.impl.EntityParamBean;

/**
 * RetentionEntityParamBean is one archive criterion of an archive job, as the archive criteria popup shows it.
 */
public class RetentionEntityParamBean extends EntityParamBean
{
}

package com.valmeto.fas.dao;

import java.util.List;

import com.applimation.archive.domain.impl.ArchivePolicyBean;

/**
 * RetentionMetadataDAO reads the retention policies kept in the repository.
 */
public interface RetentionMetadataDAO
{
	public List<ArchivePolicyBean> getArchivePolicyList();
}

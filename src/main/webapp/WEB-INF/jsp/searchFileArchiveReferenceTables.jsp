<%@ include file="searchFileArchiveTechViewIncremental.jsp" %>

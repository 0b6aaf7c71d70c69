<%@ include file="searchFileArchiveResults.jsp" %>

CREATE TABLE IF NOT EXISTS sso_session (
    session_id VARCHAR(255) PRIMARY KEY,
    uid VARCHAR(255),
    context_path VARCHAR(255),
    remote_host VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS lat_user (
    uid VARCHAR(255) PRIMARY KEY,
    display_name VARCHAR(255),
    email VARCHAR(255)
);

/*
 * Builds a collaboration snapshot from a server JSON object: the owner id, the collaborators, the
 * pending invites, and a combined members list. fromJson is the only way to create one, because
 * the constructor is private. Collaborators are read first and added to both collaborators and
 * members. members is then reordered so the owner comes first and the current user from
 * AdobeAuthManager's profile comes second, and invites are appended after them. A missing required
 * key makes the whole parse return null.
 */
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import com.adobe.creativesdk.foundation.auth.AdobeAuthManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollaborationInfo {

    /**
     * Id of the collaboration owner.
     */
    private String ownerId = null;

    /**
     * The list of {@link AdobeCollaborator} for the current collaboration session.
     */
    private ArrayList<AdobeCollaborator> collaborators = new ArrayList<AdobeCollaborator>();

    /**
     * The list of {@link AdobeCollaborationInvite} for the current collaboration session.
     */
    private ArrayList<AdobeCollaborationInvite> invites = new ArrayList<AdobeCollaborationInvite>();

    /**
     * All collaboration users (collaborators and invites) in a single list.
     */
    private ArrayList<AdobeCollaboratorUser> members = new ArrayList<AdobeCollaboratorUser>();

    private CollaborationInfo() {
        super();

    }

    /**
     * Returns null for null json or on any JSONException. The "role" key is optional, and an
     * absent or unrecognised value keeps the role set at construction.
     */
    public static CollaborationInfo fromJson(JSONObject json) {
        CollaborationInfo info = null;
        if (json != null) {
            try {
                info = new CollaborationInfo();

                String ownerId = info.ownerId = json.getString("ownerId");
                String currentUserId = getCurrentUserId();

                JSONArray collaboratorAry = json.getJSONArray("collaborators");
                // collaboratorIndex holds the owner's position and currentIndex the current
                // user's; each records only the first match and stays -1 if there is none.
                int collaboratorIndex = -1;
                int currentIndex = -1;
                for (int i = 0; i < collaboratorAry.length(); ++i) {
                    JSONObject collaboratorJSON = collaboratorAry.getJSONObject(i);
                    AdobeCollaborator collaborator = new AdobeCollaborator();
                    collaborator.setEmail(collaboratorJSON.getString("email"));
                    collaborator.setName(collaboratorJSON.getString("name"));
                    collaborator.setUserId(collaboratorJSON.getString("userId"));
                    collaborator.setOwner(collaborator.getUserId().equals(ownerId));

                    AdobeCollaborationRole role = AdobeCollaborationRole.fromString(collaboratorJSON.optString("role", null));
                    if (role != null) {
                        collaborator.setRole(role);
                    }

                    if (collaboratorIndex == -1 && collaborator.getUserId().equals(ownerId)) {
                        collaboratorIndex = i;
                    }

                    if (currentIndex == -1 && collaborator.getUserId().equals(currentUserId)) {
                        currentIndex = i;
                    }

                    info.collaborators.add(collaborator);
                    info.members.add(collaborator);
                }

                // only swap if both current user and owner exist
                if (collaboratorIndex != -1 && currentIndex != -1) {
                    // Only members is reordered; collaborators keeps the JSON order. Example: [A,
                    // B, O, C] with owner O at 2 and current user C at 3 becomes [O, B, A, C]
                    // after swap(0,2), then [O, C, A, B] after swap(1,3). If the current user was
                    // at slot 0, the first swap moves it to the owner's old slot, so currentIndex
                    // is updated and it is swapped into slot 1: [C, B, O] becomes [O, B, C], then
                    // [O, C, B].
                    if (collaboratorIndex != 0) {
                    /*
                     * Switch Owner User with first slot; the current user goes to the second slot.
                     */
                        Collections.swap(info.members, 0, collaboratorIndex);
                        if (currentIndex == 0) {
                            currentIndex = collaboratorIndex;
                            if (collaboratorIndex != 1) {
                                Collections.swap(info.members, 1, collaboratorIndex);
                            }
                        }
                    }

                    // The indexes are equal when the owner is the current user or the branch above
                    // already placed the current user. Otherwise the current user moves to slot 1,
                    // which does nothing if it is already there.
                    if (currentIndex != collaboratorIndex) {
                        Collections.swap(info.members, 1, currentIndex);
                    }
                }

                JSONArray pendingInviteAry = json.getJSONArray("invites");
                for (int i = 0; i < pendingInviteAry.length(); ++i) {
                    JSONObject invitesJSON = pendingInviteAry.getJSONObject(i);
                    AdobeCollaborationInvite invite = new AdobeCollaborationInvite();
                    invite.setCreated(invitesJSON.getString("created"));
                    invite.setId(invitesJSON.getString("id"));
                    invite.setSenderName(invitesJSON.getString("senderName"));
                    invite.setRecipientEmail(invitesJSON.getString("recipientEmail"));

                    // The invite's "recipientRole" value goes through the inherited setRole, not
                    // into the invite's own recipientRole field. An absent value leaves the
                    // default editor role.
                    AdobeCollaborationRole role = AdobeCollaborationRole.fromString(invitesJSON.optString("recipientRole", null));
                    if (role != null) {
                        invite.setRole(role);
                    }

                    info.invites.add(invite);
                    info.members.add(invite);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }

    private static String getCurrentUserId() {
        return AdobeAuthManager.sharedAuthManager().getUserProfile().getUserId();
    }
}

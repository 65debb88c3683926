/*
 * Answers a role card panel's requests for roles and cards. Local roles come from RoleManager with
 * their card JSON from RoleCardStorage, and server cards come through NetSceneRoleCard scenes on
 * the shared NetSceneQueue. The owner is tested with instanceof on every call and in every
 * callback, so an owner that is neither a RoleJsonListener nor a RoleDataCallback gets no network
 * answers. Fetched cards are written into the RoleModel objects the panel passed in, and
 * setCurrentRoles saves them back to storage, where the next loadRoles and the cacheFirst path
 * read them.
 */
package com.tencent.gamehelper.ui.personhomepage;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneRoleCard;
import com.tencent.gamehelper.netscene.NetSceneRoleCardList;
import com.tencent.gamehelper.storage.RoleCardStorage;
import com.tencent.gamehelper.ui.account.RoleDataCallback;
import com.tencent.gamehelper.ui.account.RoleJsonListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The roles and role cards of a role card panel: the user's own roles from storage (main role
 * first, with their stored cards), and the cards from the server, handed to the panel (a
 * RoleJsonListener card by card, a RoleDataCallback all at once) on the request's thread.
 */
public class PersonHomeListener {
    /**
     * The panel being served; which further interfaces it implements decides which callbacks fire.
     */
    private final RoleCardOwner owner;

    public PersonHomeListener(RoleCardOwner owner) {
        this.owner = owner;
    }

    /** A blank role of a card. */
    public Role createRoleModel() {
        return new RoleModel();
    }

    /** The signed-in user's roles of the game, main role first, with their stored cards. */
    public List<Role> loadRoles(int gameType) {
        List<Role> roles = new ArrayList<Role>();
        for (Role role : RoleManager.getInstance().getRolesByGameId(gameType)) {
            RoleCard card = storedCard(role.f_roleId);
            // A role with no stored card is wrapped with a null card JSON.
            roles.add(RoleModel.from(role, card == null ? null : card.f_jsonData));
        }
        // Collections.sort is stable, so main roles move to the front while the others keep
        // RoleManager's order; for example [A, B(main), C] becomes [B, A, C].
        Collections.sort(roles, new Comparator<Role>() {
            @Override
            public int compare(Role a, Role b) {
                return a.f_isMainRole == b.f_isMainRole ? 0 : a.f_isMainRole ? -1 : 1;
            }
        });
        return roles;
    }

    /** The roles of the game (and the place holders), in their order. */
    public List<Role> filterRoles(List<Role> roles, int gameType) {
        List<Role> list = new ArrayList<Role>();
        for (Role role : roles) {
            RoleModel model = role instanceof RoleModel ? (RoleModel) role : null;
            // Placeholder entries (no role, add role, decorated) are kept whatever their game, so
            // the panel's extra cells survive the filter; a plain Role passes only by game id.
            if (role.f_gameId == gameType || (model != null && (model.isNoRole || model.isAddRole || model.isDecorcated))) {
                list.add(role);
            }
        }
        return list;
    }

    /**
     * Asks for the card of the index-th role, as userId's role; with cacheFirst the stored card is
     * handed over at once, before the server's. The role (a RoleModel) gets the card.
     */
    public void requestRoleCard(String userId, final List<Role> roles, final int index, int gameType, boolean cacheFirst) {
        // A bad index or a non-RoleModel entry ends the call silently, with no callback.
        if (index < 0 || index >= roles.size() || !(roles.get(index) instanceof RoleModel)) {
            return;
        }
        final RoleModel role = (RoleModel) roles.get(index);
        if (role.isNoRole || role.isAddRole || role.isDecorcated) {
            return;
        }
        RoleCard stored = storedCard(role.f_roleId);
        // The stored card is shown at once with an empty message and a null root, yet the request
        // below still goes out. A RoleJsonListener can therefore get two successes for one index,
        // the second with the server's card.
        if (cacheFirst && stored != null && owner instanceof RoleJsonListener) {
            role.roleCardJSon = stored.f_jsonData;
            ((RoleJsonListener) owner).onRequestSuccess(index, 0, "", null, role);
        }
        NetSceneRoleCard scene = new NetSceneRoleCard(role.f_roleId, userId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                if (!(owner instanceof RoleJsonListener)) {
                    return;
                }
                JSONObject data = root == null ? null : root.optJSONObject("data");
                // Success needs both codes at zero and a data object. On error the code passed is
                // result when it is nonzero, else returnCode; for example result 0 and returnCode
                // 5 report 5.
                if (result == 0 && returnCode == 0 && data != null) {
                    // The card is set on the role object itself, so the same RoleModel in the
                    // panel's list now holds it.
                    role.roleCardJSon = NetSceneRoleCardList.cardJson(data);
                    ((RoleJsonListener) owner).onRequestSuccess(index, 0, msg, root, role);
                } else {
                    ((RoleJsonListener) owner).onRequestError(result != 0 ? result : returnCode, index, msg, root, role);
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /** Asks again for the card of one role; the answer comes with the tag. */
    public void requestRoleExtInfo(String userId, long roleId, int gameType, final String tag) {
        // No role object is updated here: the whole root goes back with index -1 and the caller's
        // tag, and the caller reads the card from root.
        NetSceneRoleCard scene = new NetSceneRoleCard(roleId, userId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                if (!(owner instanceof RoleJsonListener)) {
                    return;
                }
                // Only the two codes decide success here; root is passed on unparsed.
                if (result == 0 && returnCode == 0) {
                    ((RoleJsonListener) owner).onRequestSuccess(-1, 0, msg, root, tag);
                } else {
                    ((RoleJsonListener) owner).onRequestError(result != 0 ? result : returnCode, -1, msg, root, tag);
                }
            }
        });
        NetSceneQueue.getInstance().enqueue(scene);
    }

    /** The signed-in user's roles of the game as cards, main role first, with their stored cards. */
    public List getCachedRoles(int gameType) {
        return loadRoles(gameType);
    }

    /** Stores the cards of the roles that the panel shows. */
    public void setCurrentRoles(List<RoleModel> roles, int gameType) {
        List<RoleCard> cards = new ArrayList<RoleCard>();
        for (RoleModel role : roles) {
            // Only roles of this game that hold a card are written; placeholders and cardless
            // roles are skipped.
            if (role.roleCardJSon != null && role.f_gameId == gameType) {
                RoleCard card = new RoleCard();
                card.f_roleId = role.f_roleId;
                card.f_gameId = role.f_gameId;
                // The signed-in user's id, or 0 when there is no account info.
                card.f_userId = selfUserId();
                card.f_jsonData = role.roleCardJSon;
                cards.add(card);
            }
        }
        RoleCardStorage.getInstance().addOrUpdateList(cards, false);
    }

    /**
     * Asks for the cards of all the roles (userId's); once all have answered, the panel gets the
     * first role's card and the roles. An empty list is the panel's empty state.
     */
    public void requestRoleCards(final List roles, int gameType, String userId) {
        // For any owner other than a RoleDataCallback nothing is requested.
        final RoleDataCallback callback = owner instanceof RoleDataCallback ? (RoleDataCallback) owner : null;
        if (callback == null) {
            return;
        }
        final List<RoleModel> models = new ArrayList<RoleModel>();
        for (Object role : roles) {
            if (role instanceof RoleModel) {
                models.add((RoleModel) role);
            }
        }
        // With no RoleModel in the list, onEmpty is the only callback and no request is sent.
        if (models.isEmpty()) {
            callback.onEmpty();
            return;
        }
        // Counts the outstanding answers. The AtomicInteger lets answers decrement it from
        // whichever thread the queue calls back on, and only the answer that reaches zero sends
        // the final callbacks.
        final AtomicInteger pending = new AtomicInteger(models.size());
        for (final RoleModel role : models) {
            NetSceneRoleCard scene = new NetSceneRoleCard(role.f_roleId, userId);
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int result, int returnCode, String msg, JSONObject root, Object userData) {
                    JSONObject data = root == null ? null : root.optJSONObject("data");
                    if (result == 0 && returnCode == 0 && data != null) {
                        role.roleCardJSon = NetSceneRoleCardList.cardJson(data);
                        callback.onRequestDone(result, returnCode, msg, root, role);
                    } else {
                        callback.onRequestError(result, returnCode, msg, root, role);
                    }
                    // Runs after every answer, success or failure, so the final calls come even
                    // when some requests fail; with three roles, the third answer to arrive takes
                    // the count to 0.
                    if (pending.decrementAndGet() == 0) {
                        try {
                            // models.get(0) is the first RoleModel in input order, not the first
                            // to answer. If its card can't be parsed, the exception is caught and
                            // only onJsonLoaded is skipped.
                            callback.onJsonLoaded(new JSONObject(models.get(0).roleCardJSon));
                        } catch (Exception e) {
                            // the first role has no card: nothing to tell about it
                        }
                        callback.onRolesLoaded(new ArrayList<RoleModel>(models));
                    }
                }
            });
            NetSceneQueue.getInstance().enqueue(scene);
        }
    }

    /**
     * The roles in their order now: on the own page the stored roles of the game (main role first)
     * with the cards that the list had; another user's list as it is.
     */
    public List getSortedRoles(List roles, int gameType) {
        // An empty list, a non-Role first entry, or a first role that RoleManager doesn't hold is
        // returned unchanged.
        if (roles.isEmpty() || !(roles.get(0) instanceof Role) || !isOwnRole((Role) roles.get(0))) {
            return roles;
        }
        // Rebuilt from storage so that roles and order follow RoleManager now. A card that the old
        // list holds for the same role id then replaces the stored one.
        List<Role> sorted = loadRoles(gameType);
        for (Role role : sorted) {
            for (Object old : roles) {
                if (old instanceof RoleModel && ((RoleModel) old).f_roleId == role.f_roleId && ((RoleModel) old).roleCardJSon != null) {
                    ((RoleModel) role).roleCardJSon = ((RoleModel) old).roleCardJSon;
                }
            }
        }
        return sorted;
    }

    private boolean isOwnRole(Role role) {
        return RoleManager.getInstance().getRoleByRoleId(role.f_roleId) != null;
    }

    private static RoleCard storedCard(long roleId) {
        // Matches by role id only; when there are several rows, the first one is taken.
        List<RoleCard> cards = RoleCardStorage.getInstance().getSelectItemList("f_roleId = ?", new String[]{String.valueOf(roleId)});
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static long selfUserId() {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // Long.parseLong throws if the account's userId is not numeric.
        return account == null ? 0 : Long.parseLong(account.userId);
    }
}
